package com.galtavan.freecoolmasterphonecooler.dtos;

import android.graphics.drawable.Drawable;

/**
 * One app found by the scan. Two items are equal when their package names are, so a package that
 * shows up both as a process and as a task is one entry.
 */
public class RunningItem {

    private String pak;
    private int pid;
    private CharSequence label;
    private Drawable icon;
    private boolean chk;
    // In KB, as the total PSS that getProcessMemoryInfo reports
    private float size;

    public String getPak() {
        return pak;
    }

    public void setPak(String pak) {
        this.pak = pak;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isChk() {
        return chk;
    }

    public void setChk(boolean chk) {
        this.chk = chk;
    }

    public float getSize() {
        return size;
    }

    /**
     * Takes an int and widens it into the float field.
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Only pak is compared. pid, label, icon, size and chk are ignored, so contains and remove
     * match any item of the same package.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RunningItem)) {
            return false;
        }
        String other = ((RunningItem) o).pak;
        return pak == null ? other == null : pak.equals(other);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals, so it depends on pak alone. A null pak hashes to 0.
        return pak == null ? 0 : pak.hashCode();
    }
}
