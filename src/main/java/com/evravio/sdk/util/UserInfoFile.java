/*
 * Keeps the saved accounts in one properties file: each change reads the whole list, edits it in
 * memory and rewrites the file numbered from 0. File reads and writes hold the class lock, so
 * instances on different paths also exclude each other. save puts the newest account at index 0
 * and removes any other entry with that name.
 */
package com.evravio.sdk.util;

import android.content.Context;

import com.evravio.sdk.entry.Session;
import com.evravio.sdk.entry.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * 本地保存的已登录账号列表（properties 格式，最近登录的在前）：
 * name.N / password.N / mobile.N / phone_reg.N，N 从 0 开始连续编号
 */
public class UserInfoFile {

    private final File file;

    private UserInfoFile(String path) {
        file = new File(path);
    }

    public static UserInfoFile open(String path) {
        return new UserInfoFile(path);
    }

    public ArrayList<UserInfo> readUsers() {
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        Properties props = new Properties();
        synchronized (UserInfoFile.class) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A missing or unreadable file gives an empty list.
                return users;
            }
        }
        // Reading stops at the first missing name.N, so any entries after a gap are skipped; write
        // numbers from 0 with no gaps.
        for (int i = 0; props.getProperty("name." + i) != null; i++) {
            users.add(new UserInfo(props.getProperty("name." + i), props.getProperty("password." + i, ""),
                    props.getProperty("mobile." + i, ""), Boolean.parseBoolean(props.getProperty("phone_reg." + i))));
        }
        return users;
    }

    /** 最近登录的账号 */
    public UserInfo read(Context context) {
        List<UserInfo> users = readUsers();
        // Index 0 is the account saved most recently.
        return users.isEmpty() ? null : users.get(0);
    }

    public UserInfo readFor(Context context, String userName) {
        for (UserInfo user : readUsers()) {
            // Exact, case-sensitive match; a null userName finds nothing and returns null.
            if (user.getUserName().equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /**
     * 登录后保存账号并移到最前。loginType: 2/3/5 为手机登录或注册（列表显示手机号），
     * 6 自动登录、7 会话变更（改密码、解绑手机）沿用原来的标记，其余为账号。
     */
    public void save(int loginType, Session session, Context context) {
        if (session == null || session.userName == null) {
            return;
        }
        List<UserInfo> users = readUsers();
        // Types 6 and 7 take the stored flag from an existing entry; when there is none, this test
        // stands, and it gives false for them.
        boolean phoneReg = loginType == 2 || loginType == 3 || loginType == 5;
        // Removes every entry with this name, so duplicates in the file collapse into the single
        // new entry.
        for (Iterator<UserInfo> it = users.iterator(); it.hasNext(); ) {
            UserInfo user = it.next();
            if (user.getUserName().equals(session.userName)) {
                if (loginType == 6 || loginType == 7) {
                    phoneReg = user.isPhoneReg();
                }
                it.remove();
            }
        }
        String mobile = session.mobile == null ? "" : session.mobile;
        users.add(0, new UserInfo(session.userName, session.password == null ? "" : session.password,
                mobile, phoneReg && mobile.length() > 0));
        write(users);
    }

    public void delete(UserInfo user, Context context) {
        List<UserInfo> users = readUsers();
        for (Iterator<UserInfo> it = users.iterator(); it.hasNext(); ) {
            // Matches on user name alone; the other fields of the given UserInfo play no part.
            if (it.next().getUserName().equals(user.getUserName())) {
                it.remove();
            }
        }
        write(users);
    }

    private void write(List<UserInfo> users) {
        Properties props = new Properties();
        for (int i = 0; i < users.size(); i++) {
            UserInfo user = users.get(i);
            props.setProperty("name." + i, user.getUserName());
            props.setProperty("password." + i, user.getPassword());
            props.setProperty("mobile." + i, user.getMobile());
            props.setProperty("phone_reg." + i, String.valueOf(user.isPhoneReg()));
        }
        synchronized (UserInfoFile.class) {
            try {
                // Missing parent folders are created first; a write that fails is only printed,
                // and the caller gets no error.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    props.store(out, null);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
