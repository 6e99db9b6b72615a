/*
 * A serializable pair of the recognised VIN and the image path, carried in a result intent as one
 * extra.
 */
package com.obmeren.scan.vin;

import java.io.Serializable;

public class VinRecogResult implements Serializable {
    private final String vin;
    private final String imagePath;

    public VinRecogResult(String vin, String imagePath) {
        this.vin = vin;
        this.imagePath = imagePath;
    }

    public String getVin() {
        return vin;
    }

    public String getImagePath() {
        return imagePath;
    }
}
