/*
 * Serializable record of one video's properties, filled either through the eight-argument
 * constructor or through setters after the empty constructor, and read back through matching
 * getters. Duration, date added and resolution are kept as strings, alongside a numeric id and
 * size.
 */
package com.sylanex.videoplayer2017.Utils;

import java.io.Serializable;

public class VideoData implements Serializable {
    private long _ID;
    private String str_name,str_title,str_data,str_dateAdded,str_duration,str_mime,str_resolution,str_sizeReadable;
    private long size;


    /**
     * Leaves every field at its default: 0 for _ID and size, and null for all strings.
     */
    public VideoData(){

    }

    /**
     * Leaves str_mime and str_sizeReadable null. The parameter order differs from the field order,
     * with dateAdded, duration and resolution before size, and data last.
     */
    public VideoData(long _id, String str_name, String str_title,String dateAdded,String duration,String resolution, long size, String data){
        this._ID = _id;
        this.str_name = str_name;
        this.str_title = str_title;
        this.str_dateAdded=dateAdded;
        this.str_duration=duration;
        this.str_resolution=resolution;
        this.size = size;
        this.str_data=data;

    }

    public long get_ID(){
        return _ID;
    }
    public long getSize(){ return size;}
    public String getTitle(){ return str_title; }
    public String getName() { return str_name; }
    public String getData(){return str_data;}
    public String getDuration(){return str_duration;}
    public String getDateAdded() {return str_dateAdded;}
    public String getResolution(){return str_resolution;}
    public String getSizeReadable(){ return str_sizeReadable;}
    public String getMime(){return str_mime;}

    public void set_ID(long _ID) {
        this._ID = _ID;
    }
    public void setSize(long size){ this.size = size;}
    public void setTitle(String str_title){ this.str_title = str_title; }
    public void setName(String str_name){this.str_name = str_name;}
    public void setData(String str_data) {this.str_data=str_data;}
    public void setDuration(String str_duration){this.str_duration=str_duration;}
    public void setDateAdded(String str_dateAdded) {this.str_dateAdded = str_dateAdded;}
    public void setResolution(String str_resolution){this.str_resolution=str_resolution;}
    /**
     * Independent of setSize, so the text form can differ from the numeric size unless callers set
     * both.
     */
    public void setSizeReadable(String str_sizeReadable) { this.str_sizeReadable = str_sizeReadable; }
    public void setMime(String str_mime){ this.str_mime=str_mime; }
}
