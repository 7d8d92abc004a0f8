package org.cocos2dx.javascript.notification;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A notification to post later; it travels in an alarm's intent as the Base64 text of its Java
 * serialization.
 */
public class NotifyObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String content;
    public String subText;
    public int icon;

    /**
     * Text that is not such a serialization (bad Base64, another object) gives an IOException.
     */
    public static NotifyObject from(String text) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return (NotifyObject) in.readObject();
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new IOException(e);
        }
    }
}
