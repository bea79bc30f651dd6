// Stand-in for LitePal (org.litepal.LitePal), an object store that is not served here. It keeps no
// database: the objects of each class are one Gson JSON array in a file,
// <files dir>/litepal/<dbname>/<class name>.json, where dbname comes from assets/litepal.xml.
package org.litepal;

import android.content.Context;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LitePal {
    private static final Gson GSON = new Gson();
    private static File sDir;

    /** Reads the store's name (the value of dbname) from assets/litepal.xml. */
    public static synchronized void initialize(Context context) {
        String name = "litepal";
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "value");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        sDir = new File(new File(context.getApplicationContext().getFilesDir(), "litepal"), name);
    }

    private static File file(Class<?> modelClass) {
        return new File(sDir, modelClass.getName() + ".json");
    }

    /** All stored objects of modelClass, oldest first; empty when there are none. */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        File file = file(modelClass);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<T> list = GSON.fromJson(reader, TypeToken.getParameterized(List.class, modelClass).getType());
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes every stored object of modelClass and returns how many there were. */
    public static synchronized int deleteAll(Class<?> modelClass) {
        int count = findAll(modelClass).size();
        file(modelClass).delete();
        return count;
    }

    /** Adds the objects to the stored ones of their classes. */
    public static synchronized <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        Map<Class<?>, List<Object>> byClass = new LinkedHashMap<>();
        for (T model : collection) {
            List<Object> list = byClass.get(model.getClass());
            if (list == null) {
                list = new ArrayList<>(findAll(model.getClass()));
                byClass.put(model.getClass(), list);
            }
            list.add(model);
        }
        for (Map.Entry<Class<?>, List<Object>> entry : byClass.entrySet()) {
            write(entry.getKey(), entry.getValue());
        }
        return true;
    }

    private static void write(Class<?> modelClass, List<Object> list) {
        sDir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file(modelClass)), StandardCharsets.UTF_8)) {
            GSON.toJson(list, TypeToken.getParameterized(List.class, modelClass).getType(), writer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
