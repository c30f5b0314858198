/*
 * Holds a paragraph id and its text as read from JSON.
 */
package com.fentafen.jpldictee.customsObjectsDatas;

import org.json.JSONException;
import org.json.JSONObject;

public class Paragraph{

    int id;
    String text;
    public Paragraph(int id,String text)
    {
        this.id     = id;
        this.text   = text;
    }

    /**
     * Returns null when the object is null or when "id" or "text" is missing or has the wrong
     * type; the exception is silently swallowed.
     */
    public static Paragraph createFromJson(JSONObject object)
    {
        if(object==null) return null;
        try {
            int mId         =   object.getInt("id");
            String mText    =   object.getString("text");
            return new Paragraph(mId, mText);
        } catch (JSONException e) {
        }
        return null;
    }
    public int getId()      {return this.id;}
    public String getText() {return this.text;}
}
