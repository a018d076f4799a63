/*
 * Keeps a single Session in one file in the app's files directory using Java serialization. save
 * overwrites the file with the whole object, and load reads it back. Both methods synchronize on
 * the singleton, so within this process a load cannot run while a save is writing.
 */
package com.evravio.sdk.store;

import android.content.Context;

import com.evravio.sdk.entry.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 保存最后一次登录的会话（应用私有目录 fish_session.dat），供自动登录使用 */
public class SessionStore {

    private static SessionStore instance;
    private final File file;

    private SessionStore(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), "fish_session.dat");
    }

    /**
     * The file path comes from the first context. Later calls return the same instance.
     */
    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    /** 没有保存的会话时返回 null */
    public synchronized Session load() {
        if (!file.exists()) {
            return null;
        }
        // Any read failure, such as a damaged file or a class that no longer matches, is printed
        // and returned as null, the same as having no file.
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (Session) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Failures are printed and swallowed, so the caller is never told that the session was not
     * stored.
     */
    public synchronized void save(Session session) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(session);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
