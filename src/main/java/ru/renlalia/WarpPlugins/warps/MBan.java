/*
 * Holds the ban state of a warp under moderation: a flag, the moderator who last acted, and a
 * minutes value; ban sets all three, and unBan clears the flag and zeroes the minutes.
 */
package ru.renlalia.WarpPlugins.warps;

public class MBan {


    private MWarp warp;
    private boolean ban;
    private String moder;
    private int minutesToUnban;

    public MBan(MWarp warp, boolean ban, String moder, int minutes) {
        this.warp = warp;
        this.ban = ban;
        this.moder = moder;
        this.minutesToUnban = minutes;
    }
    

    public boolean isBanned() {
        return this.ban;
    }

    public String getModerBan() {
        return this.moder;
    }

    public int getUnBanMin() {
        return this.minutesToUnban;
    }

    public void setUnBanMin(int min) {
        this.minutesToUnban = min;
    }

    public void ban(String moder, int minutes) {
        this.moder = moder;
        this.minutesToUnban = minutes;
        this.ban = true;
    }

    /**
     * The moderator who lifts the ban goes into the same field that ban() fills, so getModerBan
     * gives whoever acted last, either way.
     */
    public void unBan(String moder) {
        this.moder = moder;
        this.minutesToUnban = 0;
        this.ban = false;
    }
}
