/*
 * A serializable pair of the recognition text, or the engine's error, and the image path; it
 * travels in a result intent as one extra.
 */
package com.obmeren.scan.idcard;

import java.io.Serializable;

public class CarLicenseResult implements Serializable {
    private final String data;
    private final String imagePath;

    public CarLicenseResult(String data, String imagePath) {
        this.data = data;
        this.imagePath = imagePath;
    }

    public String getData() {
        return data;
    }

    public String getImagePath() {
        return imagePath;
    }
}
