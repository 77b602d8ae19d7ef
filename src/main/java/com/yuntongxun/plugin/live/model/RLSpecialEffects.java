/*
 * Holds at most one marquee and one watermark effect. setEffect routes an Effect to the matching
 * slot by its runtime subclass and replaces whatever was there. Each concrete effect fills itself
 * from a JSON string through setParam, copying only the keys present. The abstract Effect base
 * carries the id, orgId and enabled flag shared by both kinds.
 */
package com.yuntongxun.plugin.live.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;

/**
 * 特效： 水印，跑马灯
 *
 */
public class RLSpecialEffects {
    /**
     * Stays null until setEffect receives a Marquee, so callers must null-check before reading it.
     */
    private Marquee marquee;
    private Watermark watermark;

    public Marquee getMarquee() {
        return marquee;
    }

    public Watermark getWatermark() {
        return watermark;
    }

    /**
     * A null effect fails both instanceof checks and is ignored, as is any other Effect subclass;
     * neither clears an existing slot.
     */
    public void setEffect(Effect effect) {
        if (effect instanceof  RLSpecialEffects.Marquee) {
            marquee = (Marquee) effect;
        } else if (effect instanceof  RLSpecialEffects.Watermark) {
            watermark = (Watermark) effect;
        }
    }

    /**
     * 跑马灯
     */
    public static class Marquee extends Effect{
        /**
         * Every marquee setting is kept as the raw string read from JSON; nothing here parses
         * numbers or colors.
         */
        private String text;
        private String transparency;
        private String size;
        private String color;
        private String intervalTime;
        private String speed;


        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTransparency() {
            return transparency;
        }

        public void setTransparency(String transparency) {
            this.transparency = transparency;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIntervalTime() {
            return intervalTime;
        }

        public void setIntervalTime(String intervalTime) {
            this.intervalTime = intervalTime;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        @Override
        public void setParam(String effectJson) {
            // Each key is copied only when present, so {"text":"hi"} updates text and leaves
            // transparency, color, size, intervalTime and speed as they were.
            if (!BackwardSupportUtil.isNullOrNil(effectJson)) {
                // Malformed JSON makes fastjson throw here, and nothing in this method catches it,
                // so the exception reaches the caller.
                JSONObject jsonObject  = JSON.parseObject(effectJson);
                if (jsonObject.containsKey("text")) {
                    text = jsonObject.getString("text");
                }
                if (jsonObject.containsKey("transparency")) {
                    transparency = jsonObject.getString("transparency");
                }
                if (jsonObject.containsKey("color")) {
                    color = jsonObject.getString("color");
                }
                if (jsonObject.containsKey("size")) {
                    size = jsonObject.getString("size");
                }
                if (jsonObject.containsKey("intervalTime")) {
                    intervalTime = jsonObject.getString("intervalTime");
                }
                if (jsonObject.containsKey("speed")) {
                    speed = jsonObject.getString("speed");
                }

            }
        }
    }


    /**
     * 水印
     */
    public static class Watermark extends Effect{
        private String transparency;
        private String imgurl;
        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getTransparency() {
            return transparency;
        }

        public void setTransparency(String transparency) {
            this.transparency = transparency;
        }

        @Override
        public void setParam(String effectJson) {
            // Same partial-update rule as the marquee: {"imgurl":"a.png"} changes only imgurl and
            // keeps the previous transparency.
            if (!BackwardSupportUtil.isNullOrNil(effectJson)) {
                JSONObject jsonObject  = JSON.parseObject(effectJson);
                if (jsonObject.containsKey("imgurl")) {
                    imgurl = jsonObject.getString("imgurl");
                }
                if (jsonObject.containsKey("transparency")) {
                    transparency = jsonObject.getString("transparency");
                }
            }
        }
    }





    /**
     * 特效
     */
    public static abstract class Effect{
        private String id;
        private String orgId;
        /**
         * Read through isEnabled rather than a getter named after the field; it starts false, so
         * an effect counts as disabled until setStatus(true) is called.
         */
        private boolean status;

        public boolean isEnabled() {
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

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }


        /**
         * Each subclass decides which JSON keys it reads; callers hand over the raw effect string.
         */
        public abstract void setParam(String effectJson);
    }
}
