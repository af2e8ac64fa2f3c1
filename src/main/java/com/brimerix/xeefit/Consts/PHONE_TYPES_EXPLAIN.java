/*
 * Per-brand help text in Turkish, given as settings paths. Steps within a path are joined by " > "
 * and lines by "\n- ". The entries line up by field name with PHONE_TYPES_INDEX and
 * PHONE_TYPES_VALUES.
 */
package com.brimerix.xeefit.Consts;

public class PHONE_TYPES_EXPLAIN {
    /**
     * Some entries hold only a label instead of instructions. This one, VIVO and OTHERS equal
     * their PHONE_TYPES_VALUES strings.
     */
    public static final String SAMSUNG="Samsung";
    /**
     * It is joined from literals at compile time, so it is still a compile-time constant.
     */
    public static final String HUAWEI="- Telefon Güvenlik > Pil > Uygulama Başlatma  > XEE-FIT > Aktif halde olması gerekmektedir." +
            "\n- Açık uygulamalar kısmından XEE-FIT kilitleyebilirsiniz";
    public static final String XIAOMI="- Telefon Ayarları > Uygulamalar > Uygulamaları Yönet > XEE-FIT > Otomatik Başlatma aktif hale getirimesi gerekmektedir" +
            "\n- Telefon Güvenlik > Pil > Ayarlar > Uygulama Pil Tasarrufu > XEE-FIT > Kısıtlama Yok Seçilmesi gerekmektedir." +
            "\n- Açık uygulamalar kısmından XEE-FIT kilitleyebilirsiniz";

    public static final String OPPO="- Güvenlik Merkezi > Özel İzinler > Uygulama Başlatma  > XEE-FIT > Aktif halde olması gerekmektedir." +
                                "\nGüvenlik Merkezi > Pil > Ayarlar > Uygulama Pil Tasarrufu > XEE-FIT > Kısıtlama Yok Seçilmesi gerekmektedir." +
                                "\n- Açık uygulamalar kısmından XEE-FIT kilitleyebilirsiniz";

    public static final String VIVO="Vivo";

    public static final String HONOR="- Telefon Güvenlik > Pil > Uygulama Başlatma  > XEE-FIT > Aktif halde olması gerekmektedir.";

    public static final String OTHERS="Diğer";
}
