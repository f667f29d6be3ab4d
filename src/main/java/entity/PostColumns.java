package entity;

/**
 * The columns every stored post row shares, whatever its table: what the item bundle of a Blogger
 * or WordPress post gives (see ItemBundleBuilder).
 */
public class PostColumns {
    public String modulePlayer;
    public String title;
    public String date;
    public long dateMillis;
    public String content;
    public String format;
    public String duration;
    public String poster;
    public String thumb;
    public String thumbFull;
    public String streamData;
    public String badge1;
    public String badge2;
    public String badge3;
}
