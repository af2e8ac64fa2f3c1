// Stand-in for the LitePal library's LitePalSupport (org.litepal, not served by any registry): the base of
// the stored models; save() writes the fields of the model into its table (insert first, update after).
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    /** Set by LitePal.findAll to the row id the model was read from. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.fields(getClass())) {
                Object value = field.get(this);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof String) values.put(field.getName(), (String) value);
                else if (value instanceof Double || value instanceof Float) values.put(field.getName(), ((Number) value).doubleValue());
                else values.put(field.getName(), ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(getClass().getName(), e);
        }
        String table = LitePal.tableName(getClass());
        synchronized (LitePalSupport.class) {
            if (baseObjId > 0) {
                return LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            baseObjId = LitePal.getDatabase().insert(table, null, values);
            return baseObjId > 0;
        }
    }
}
