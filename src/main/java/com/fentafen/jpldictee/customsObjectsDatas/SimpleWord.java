/*
 * A dictionary word with a written form, a spoken form and a language, each form normalised so
 * that words are separated by single spaces. Words can be read from and written to JSON. Equality,
 * hashing and ordering all use the written form only, so words with the same spelling but
 * different pronunciations count as duplicates.
 */
package com.fentafen.jpldictee.customsObjectsDatas;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleWord implements Comparable<SimpleWord>, Serializable {

    private int id=0;
    private String writtenForm;
    private String spokenForm;
    private String lang;

    /**
     * spokenForm must not be null. An empty spoken form takes the normalised written form. The
     * test runs on the raw string, so a spoken form made only of spaces becomes an empty string
     * rather than a copy of the written form.
     */
    public SimpleWord(String writtenForm , String spokenForm,String lang) {

        this.writtenForm = withoutUnusedSpace(writtenForm);

        if (spokenForm.length() != 0) this.spokenForm = withoutUnusedSpace(spokenForm);
        else this.spokenForm=this.writtenForm;

        this.lang=lang;
    }

    public SimpleWord(String word,String lang) {
        this(word,word,lang);
    }

    /**
     * Used by fromJson to keep the id that the server assigned; the public constructors leave id
     * at 0.
     */
    private SimpleWord(int id, String writtenForm , String spokenForm,String lang){
        this(writtenForm ,spokenForm,lang);
        this.id=id;
    }

    /**
     * Returns null when any of the four keys is missing or has the wrong type. Both forms are
     * normalised again through the constructor.
     */
    public static SimpleWord fromJson(JSONObject object) {
        try {
            int id=object.getInt("id");
            String writtenForm=object.getString("writtenForm");
            String spokenForm=object.getString("spokenForm");
            String lang=object.getString("lang");
            return new SimpleWord(id,writtenForm,spokenForm,lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The output has the same keys that fromJson reads, so toJson and fromJson round-trip.
     */
    public JSONObject toJson()
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("writtenForm", writtenForm);
            jsonObject.put("spokenForm", spokenForm);
            jsonObject.put("lang",lang);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getWrittenForm() {
        return writtenForm;
    }

    public String getSpokenForm() {
        return spokenForm;

    }
    @Override
    public int compareTo(SimpleWord word) {
        // Case-sensitive and consistent with equals and hashCode, which also use only writtenForm.
        return writtenForm .compareTo(word.writtenForm);
    }

    /**
     * Deux mots sont égaux s'ils ont la même forme écrite
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(o==null) return false;
        if (getClass() != o.getClass()) return false;

        SimpleWord word = (SimpleWord) o;
        return word.writtenForm .equals(writtenForm);
    }

    @Override
    public int hashCode() {
        return writtenForm.hashCode();
    }

    /**
     * Supprime les espaces en trop entre les mots
     */
    private String withoutUnusedSpace(String word){

        // Splits on single spaces and rejoins the non-empty pieces. For example, "  le   chat "
        // splits into "", "", "le", "", "", "chat" and becomes "le chat". Only spaces are handled;
        // tabs stay inside the pieces.
        String out="";

        for (String tampon : word.split(" "))
        {
            if (!tampon.isEmpty())
            {
                if (out.length()==0)
                {
                    out=tampon;
                }
                else
                {
                    out+=" "+tampon;
                }
            }


        }
        return out ;

    }
}
