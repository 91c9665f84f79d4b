/*
 * Reads the device contacts from the phone-number data table, turning each phone row into a
 * UserContractBean.UserBean, and separately loads a contact's photo by id. The contact id that
 * getAllContact stores as a string is the value getBitmap takes as an int to build a Contacts URI.
 */
package com.eltetor.wuliubang.backtrip.utils.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.eltetor.wuliubang.backtrip.bean.UserContractBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录管理类
 *
 */

public class ContactEngine {

    //获取联系人信息的集合
    public static List<UserContractBean.UserBean> getAllContact(Context ctx) {
        List<UserContractBean.UserBean> list_all = new ArrayList<UserContractBean.UserBean>();
        //系统提供内容解析者，操作内容提供者
        ContentResolver contentResolver = ctx.getContentResolver();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // The column order here fixes the cursor indexes 0, 1 and 2 used below; reordering the
        // projection means changing those getString/getInt calls too.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        // Each phone row becomes one bean, so a contact with several numbers yields several beans
        // sharing one contact id.
        while (cursor.moveToNext()) {

            //获取联系人表Display Name那一列数据
            String display_name = cursor.getString(0);
            //得到手机号码，去除空格，防止手机号码中间的空格符导致服务器校验错误。
            String number = cursor.getString(1).replace(" ", "").toString();
            //联系人
            int contact_id = cursor.getInt(2);
            UserContractBean.UserBean contactInfo = new UserContractBean.UserBean(display_name, number, String.valueOf(contact_id), false,false);
            list_all.add(contactInfo);
        }
        // Closes the cursor once every row has been copied into the list.
        cursor.close();

        return list_all;
    }

    //通过contact_id 获取联系人头像。
    public static Bitmap getBitmap(int contact_id, Context ctx) {
        //根据contact_id 获取当前联系人图像。
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, (contact_id + ""));
        // openContactPhotoInputStream gives null when the contact has no photo; the null check
        // below keeps close from running in that case.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
        Bitmap photo = BitmapFactory.decodeStream(input);
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return photo;
    }
}
