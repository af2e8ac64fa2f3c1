// Stand-in for the LitePal library (org.litepal, not served by any registry): reads the mapping list
// from assets/litepal.xml, keeps one SQLite table per mapped class (a column per field) and reads the
// rows back with findAll.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static SQLiteOpenHelper sHelper;

    public static void initialize(Context context) {
        String dbName = "litepal";
        int version = 1;
        final List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                if (parser.getName().equals("dbname")) dbName = value;
                else if (parser.getName().equals("version")) version = Integer.parseInt(value);
                else if (parser.getName().equals("mapping")) classes.add(parser.getAttributeValue(null, "class"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml", e);
        }
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), dbName + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String name : classes) {
                    try {
                        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(Class.forName(name)))
                                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (Field field : fields(Class.forName(name))) {
                            Class<?> type = field.getType();
                            sql.append(", \"").append(field.getName()).append("\" ")
                                    .append(type == String.class ? "TEXT" : type == float.class || type == double.class ? "REAL" : "INTEGER");
                        }
                        db.execSQL(sql.append(")").toString());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(name, e);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On a version rise this stub only runs CREATE TABLE IF NOT EXISTS, so tables that
                // already exist keep their old columns. LitePal itself upgrades existing tables to
                // match the current models, adding and dropping columns.
                onCreate(db);
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The stored fields of a model: every non-static, non-transient field below LitePalSupport. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(tableName(modelClass), null, null, null, null, null, "id")) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                ((LitePalSupport) row).assignBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field field : fields(modelClass)) {
                    int i = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> type = field.getType();
                    // Only String and the int, long, double, float and boolean primitives are read
                    // back here. Fields of any other type, such as boxed numbers or Date, keep the
                    // value the no-argument constructor gave them. LitePal itself also fills
                    // wrapper types and dates.
                    if (type == String.class) field.set(row, cursor.getString(i));
                    else if (type == int.class) field.setInt(row, cursor.getInt(i));
                    else if (type == long.class) field.setLong(row, cursor.getLong(i));
                    else if (type == double.class) field.setDouble(row, cursor.getDouble(i));
                    else if (type == float.class) field.setFloat(row, cursor.getFloat(i));
                    else if (type == boolean.class) field.setBoolean(row, cursor.getInt(i) != 0);
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName(), e);
        }
        return list;
    }
}
