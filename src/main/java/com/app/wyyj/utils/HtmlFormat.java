package com.app.wyyj.utils;

/**
 * Wraps an HTML fragment into a page that fits the screen width (images scaled down).
 */
public class HtmlFormat {
    public static String getNewContent(String htmltext) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}body{margin:8px;word-wrap:break-word;}</style></head><body>"
                + (htmltext == null ? "" : htmltext) + "</body></html>";
    }
}
