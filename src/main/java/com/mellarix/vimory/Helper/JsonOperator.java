package com.mellarix.vimory.Helper;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes a flat JSON object of string values in a text file.
 */
public class JsonOperator {

    /**
     * Replaces the file's contents with keys[i] -> values[i]. Failures leave the file as it was.
     */
    public static void setValues(String[] keys, String[] values, File file) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                jsonObject.put(keys[i], values[i]);
            }
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream output = new FileOutputStream(tmp);
            try {
                output.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                output.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Null when the file is missing or does not hold a JSON object.
     */
    public static JSONObject getStringValuesAsJsonObject(File file) {
        try {
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream input = new DataInputStream(new FileInputStream(file));
            try {
                input.readFully(bytes);
            } finally {
                input.close();
            }
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException e) {
            return null;
        }
    }
}
