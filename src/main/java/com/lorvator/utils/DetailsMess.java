/*
 * One message row, with every field kept as a string; adapterMess shows only points and type.
 */
package com.lorvator.utils;

public class DetailsMess {
    private String points, type, id;

    public String getPoints() { return points; }
    public void setPoints(String points) { this.points = points; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setId(String id) { this.id = id; }
}
