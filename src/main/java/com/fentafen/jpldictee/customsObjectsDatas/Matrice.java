/*
 * Holds a named file whose bytes are read once into a Base64 string and sent back as JSON with its
 * name and file name. An instance is built either locally, with the creation time set to now, or
 * from server JSON, which also supplies the id and the real creation time. Instances sort by name,
 * and a boolean flag marks the one that is currently selected.
 */
package com.fentafen.jpldictee.customsObjectsDatas;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Matrice implements Comparable<Matrice>,Serializable {
    /**
     * Formats created_at as month-day-year and hours:minutes. Every constructor sets created_at,
     * either to the time of creation or to the server's parsed timestamp.
     */
    public String getCreatedAt() {
        SimpleDateFormat simpl = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        return simpl.format(created_at);

    }

    private int id=0;
    private String name;
    private String filename;
    private String B64data="";
    private boolean currentUsed=false;
    private Date created_at;



    public Matrice(String name,String filename)
    {
        this.name=name;
        this.filename=filename;
        created_at =new Date();
    }
    /**
     * The length is cast to int, and the buffer is sized to exactly that many bytes. It must
     * therefore match the stream's real size: a shorter stream makes IOUtils.readFully throw an
     * EOFException, and any bytes past the length are not read.
     */
    public Matrice(String name,String filename,InputStream stream,long length) throws IOException {
        this(name,filename);
        extractB64Data(stream,(int)length);
    }
    /**
     * The chained constructor first sets created_at to now, and the server timestamp then replaces
     * it. A missing key throws JSONException and a malformed date throws ParseException, so no
     * partly built object comes back.
     */
    public Matrice(JSONObject json) throws JSONException, ParseException {
        this(json.getString("name"),json.getString("filename"));
        // extraction de la date de création
        String createdAtString = json.getString("created_at");

        this.id = json.getInt("id");
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ");

        // The pattern reads an offset such as +0000, not the UTC letter Z.
        this.created_at = simple.parse(createdAtString.replaceAll("Z$", "+0000"));
    }

    private void extractB64Data(InputStream stream,int length) throws IOException {
        BufferedInputStream bufferedInputStream=new BufferedInputStream(stream);
        byte[] ret= new byte[length];
        // A single read may return only the first part of the content.
        IOUtils.readFully(bufferedInputStream,ret);
        bufferedInputStream.close();
        // Base64.DEFAULT wraps its output, so the stored string contains line breaks.
        this.B64data= Base64.encodeToString(ret,Base64.DEFAULT);
    }
    /**
     * Only name, filename and data are written; id and created_at are left out. Data stays an
     * empty string unless the object was built from a stream.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject out=new JSONObject();
        out.put("name",name);
        out.put("filename",filename);
        out.put("data",this.B64data);
        return out;
    }
    public int getId(){return this.id;};

    public String getName() {
        return name;
    }

    /**
     * Ordering is plain case-sensitive String order, so "Zeta" sorts before "alpha".
     */
    @Override
    public int compareTo(Matrice m) {
        return this.name.compareTo(m.name);
    }

    public boolean isCurrentUsed() {
        return currentUsed;
    }
    public void setCurrentUsed(boolean currentUsed) {
        this.currentUsed = currentUsed;
    }
    public void unSelect(){this.currentUsed=false;}
}
