package com.dalvino.cfd.android2.xml.request;

/**
 * User language settings.
 */
public enum EnumLang {
    /**
     * These constant names are the values LoginXml can carry in its lang attribute.
     */
    DE, EN;
}
