package com.skt.prod.comm.lib.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers over plain paths. Failures are reported by the return value, never thrown.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the directory and its parents when missing.
     */
    public static boolean ensureDirectory(final String dir) {
        final File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean exists(final String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isNonEmptyFile(final String path) {
        if (path == null) {
            return false;
        }
        final File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * True when a file with content is at path. An empty file found there is deleted and gives false.
     */
    public static boolean deleteIfEmpty(final String path) {
        if (path == null) {
            return false;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.length() == 0) {
            file.delete();
            return false;
        }
        return true;
    }

    public static boolean deleteFile(final String path) {
        if (path == null) {
            return false;
        }
        final File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean renameFile(final String from, final String to) {
        final File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    public static boolean writeBytes(final String path, final byte[] bytes) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies the stream into the file at path; the stream is closed afterwards.
     */
    public static boolean writeStream(final String path, final InputStream in) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
            close(in);
        }
    }

    /**
     * Returns path when nothing is there, otherwise the first free "name(n).ext". The folder is
     * made when missing, so the name can be written at once.
     */
    public static String getUniqueFileName(final String path) {
        ensureDirectory(new File(path).getParent());
        if (!new File(path).exists()) {
            return path;
        }
        final int slash = path.lastIndexOf('/');
        final int dot = path.lastIndexOf('.');
        final String root = dot > slash ? path.substring(0, dot) : path;
        final String extension = dot > slash ? path.substring(dot) : "";
        for (int i = 1; ; i++) {
            final String candidate = root + "(" + i + ")" + extension;
            if (!new File(candidate).exists()) {
                return candidate;
            }
        }
    }

    /**
     * Free bytes on the external storage, or 0 when it cannot be read.
     */
    public static long getAvailableBytes() {
        try {
            final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    private static void close(final java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
