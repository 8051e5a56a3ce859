package model;

import java.util.Date;

/** One item of the mall's news feed. */
public class NewsItem {

    public String title;
    public String imageUrl;
    public String description;
    public String content;
    public String link;
    public Date publishedAt;
}
