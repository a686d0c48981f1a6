package com.component.util;

import android.media.ExifInterface;

import java.io.IOException;

/** Writes one property into a photo's XMP metadata. */
public class ClientHelper {

    /**
     * Stores value as the property prefix:name of the namespace uri in the file's XMP packet
     * (replacing any packet the file had).
     */
    public static void configure(String path, String namespaceUri, String prefix, String name, String value) {
        String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">"
                + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:" + prefix + "=\"" + escape(namespaceUri) + "\" "
                + prefix + ":" + name + "=\"" + escape(value) + "\"/>"
                + "</rdf:RDF></x:xmpmeta>";
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_XMP, xmp);
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The XMP packet of the file, or null. */
    public static String readXmp(String path) {
        try {
            byte[] bytes = new ExifInterface(path).getAttributeBytes(ExifInterface.TAG_XMP);
            return bytes == null ? null : new String(bytes, "UTF-8");
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String text) {
        return text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
