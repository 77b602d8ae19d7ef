/*
 * Builds settings rows from an XML resource by reflection and hands each one to an
 * IPreferenceScreen in document order. inflate walks the pull parser and skips the root element.
 * Every start tag at depth 2 or deeper is passed to createPreference, which instantiates the named
 * class.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;

/**
 * 从 XML 资源创建设置行：根节点（PreferenceScreen）下的每个节点是一行，节点名为类的全名，
 * 用 (Context, AttributeSet) 构造。
 */
public class CCPPreferenceInflater {

    private final Context mContext;

    public CCPPreferenceInflater(Context context) {
        mContext = context;
    }

    public void inflate(int xmlResId, IPreferenceScreen screen) {
        XmlResourceParser parser = mContext.getResources().getXml(xmlResId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // The depth check skips the root element: a row tag directly inside the root sits
                // at depth 2 and is created, while the root itself at depth 1 is not.
                if (type != XmlPullParser.START_TAG || parser.getDepth() < 2) {
                    continue;
                }
                screen.addItemFromInflater(createPreference(parser.getName(), attrs));
            }
        } catch (Exception e) {
            // Any failure, including an unknown class or a missing constructor, is rethrown with
            // the parser position so the broken row can be found.
            throw new IllegalArgumentException("Error inflating preference xml " + parser.getPositionDescription(), e);
        } finally {
            // The parser is closed on both success and failure.
            parser.close();
        }
    }

    private Preference createPreference(String name, AttributeSet attrs) throws Exception {
        // asSubclass throws ClassCastException if the class is not a Preference, and
        // getConstructor needs a public (Context, AttributeSet) constructor.
        Class<? extends Preference> cls = Class.forName(name).asSubclass(Preference.class);
        Constructor<? extends Preference> constructor = cls.getConstructor(Context.class, AttributeSet.class);
        return constructor.newInstance(mContext, attrs);
    }
}
