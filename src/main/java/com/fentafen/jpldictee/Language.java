package com.fentafen.jpldictee;

/**
 * A language offered for transcription, as read from assets/language.json: its display name, its
 * code sent to the server and its flag emoji.
 */
public class Language {

    private String name;
    private String code;
    private String flag;

    public Language(String name, String code, String flag) {
        this.name = name;
        this.code = code;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFlag() {
        return flag;
    }
}
