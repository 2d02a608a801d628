/*
 * A Serializable data holder with a no-argument constructor and a getter and setter for each of
 * its seventeen fields. PhoneAdapter reads its name and tel.
 */
package com.pelrevex.plugin.ocr_express.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AllBean implements Serializable {
    private String image;
    private String price;
    private String id;
    private String title;
    private String comcode;
    private String comname;
    private String tel;
    private String name;
    private String yuefen;
    private String[] urls;
    /**
     * type and position default to 0, and the three booleans to false, until they are set.
     */
    private int type;
    private int position;
    private String videourl;
    private boolean jinri;
    private boolean qiandao;
    private boolean status;
    private Bitmap bitmap;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AllBean(){
    }


    /**
     * comcode, comname, tel and name are normalized twice: the setter stores "" in place of null,
     * and the getter maps a field that was never set to "". As a result, these four getters never
     * return null.
     */
    public String getComcode() {
        return comcode==null?"":comcode;
    }

    public void setComcode(String comcode) {
        this.comcode = comcode==null?"":comcode;
    }

    public String getComname() {
        return comname==null?"":comname;
    }

    public void setComname(String comname) {
        this.comname = comname==null?"":comname;
    }

    public String getTel() {
        return tel==null?"":tel;
    }

    public void setTel(String tel) {
        this.tel = tel==null?"":tel;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name==null?"":name;
    }

    /**
     * Returns the stored array itself rather than a copy, so any change the caller makes to it
     * reaches this bean.
     */
    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isJinri() {
        return jinri;
    }

    public void setJinri(boolean jinri) {
        this.jinri = jinri;
    }

    public boolean isQiandao() {
        return qiandao;
    }

    public void setQiandao(boolean qiandao) {
        this.qiandao = qiandao;
    }

    /**
     * Unlike the four normalized strings, this getter and the other remaining string getters
     * return null when the field was never set.
     */
    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl=videourl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getYuefen() {
        return yuefen;
    }

    public void setYuefen(String yuefen) {
        this.yuefen = yuefen;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
