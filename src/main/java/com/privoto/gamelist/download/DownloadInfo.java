/*
 * Row of the download table and the live state of one task. DownloadManager inserts it with
 * saveBindingId, which sets id, and updateDownloadInfo writes later changes back; the column
 * fields hold the URL, save path, progress and lengths, the resume and rename flags, and the game
 * data. Equality and hash code rest on id alone, so it serves as the key of DownloadManager's
 * callback map.
 */
package com.privoto.gamelist.download;

import com.privoto.gamelist.utils.BaseUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

// A download task, kept in DbUtils' database (download.sqlite).
@Table(name = "download")
public class DownloadInfo {

    /**
     * Primary key; 0 until the row is first saved.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * New tasks start WAITING; on load DownloadManager turns WAITING and STARTED into STOPPED.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.WAITING;
    @Column(name = "url")
    private String url;
    @Column(name = "label")
    private String label;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "progress")
    private int progress;
    @Column(name = "fileLength")
    private long fileLength;
    @Column(name = "finishlength")
    private long finishlength;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    @Column(name = "packId")
    private String packId;
    @Column(name = "gameId")
    private int gameId;
    @Column(name = "logourl")
    private String logourl;
    @Column(name = "packetname")
    private String packetname;
    /**
     * When null or empty, DownloadManager.startDownload requests a new one before starting.
     */
    @Column(name = "uploadId")
    private String uploadId;

    // runtime only, for the speed shown while loading
    private String speed;
    private long finishlength_pre;
    private long time_pre;

    public int getId() {
        return id;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFinishlength() {
        return finishlength;
    }

    public void setFinishlength(long finishlength) {
        this.finishlength = finishlength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getPacketname() {
        return packetname;
    }

    public void setPacketname(String packetname) {
        this.packetname = packetname;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    // finished and its app is on the device
    public boolean getIninstall() {
        // Both must hold: a finished download whose app was removed reads false.
        return state == DownloadState.FINISHED && BaseUtils.isAppInstalled(packetname);
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public long getFinishlength_pre() {
        return finishlength_pre;
    }

    public void setFinishlength_pre(long finishlength_pre) {
        this.finishlength_pre = finishlength_pre;
    }

    public long getTime_pre() {
        return time_pre;
    }

    public void setTime_pre(long time_pre) {
        this.time_pre = time_pre;
    }

    /**
     * Two unsaved objects both have id 0 and so compare equal; id must not change while the object
     * is a map key, or lookups by it miss.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;
        return id == ((DownloadInfo) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
