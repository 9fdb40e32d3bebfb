/*
 * One history row, with every field kept as a string. adapterta shows points, type, status and tnx
 * as text, and treats img as an image URL that it loads with Picasso.
 */
package com.lorvator.utils;

public class Detailsta {
    private String points, type, id, status, tnx, img;

    public String getPoints() { return points; }
    public void setPoints(String points) { this.points = points; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setId(String id) { this.id = id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getTnx() { return tnx; }
    public void setTnx(String tnx) { this.tnx = tnx; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
