/*
 * A serializable pair of the recognised plate number and the image path, carried in a result
 * intent as one extra.
 */
package com.obmeren.scan.plate;

import java.io.Serializable;

public class PlatRecogResult implements Serializable {
    private final String number;
    private final String imagePath;

    public PlatRecogResult(String number, String imagePath) {
        this.number = number;
        this.imagePath = imagePath;
    }

    public String getNumber() {
        return number;
    }

    public String getImagePath() {
        return imagePath;
    }
}
