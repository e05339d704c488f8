package com.norrano.player.util;

/**
 * Regions with a top chart. Each constant is named by the country code the region lookup answers
 * (so toString() is that code) and holds the id of that country's chart playlist. NORMAL has no
 * chart; its code is the playlist id set with setCode.
 */
public enum CountryRegion {
    US("PLr0f6kM2BZ2v9kw53HPgyG15jsqKozThy"),
    GB("PLYa6lhhT1e0rkQHIzZMzbZJ5LfzjcidIj"),
    DE("PLTP0bjwy9qQ3HfaV0kwFNM2UldV7P1G9m"),
    FR("PLiACQk-b78tW7regRHxspb2y3l72jWxmP"),
    JP("PLe9fXjTVkH05B7oKJ9L0BSs45jBUEx-Be"),
    BR("PL8sMAuYP6HAhPMe6tce5Xc-fCUsFvzSHD"),
    IN("PLpiOFcYoRcRT_TtasSrDwtr8cQAlw1XJn"),
    CA("PLqdIQJY_XWr9D9ioVglI_wXd-hgA4KXW5"),
    NORMAL(null);

    private String code;

    CountryRegion(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
