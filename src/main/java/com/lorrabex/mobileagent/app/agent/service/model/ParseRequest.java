/*
 * Carries one base64 image string through a plain getter and setter.
 */
package com.lorrabex.mobileagent.app.agent.service.model;

public class ParseRequest {
    String base64_image;

    public String getBase64_image() {
        return base64_image;
    }

    public void setBase64_image(String base64_image) {
        this.base64_image = base64_image;
    }
}
