/*
 * Room entity for a saved address with a name, a description, optional coordinates and a selected
 * flag, stored in the table ItemAddress.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ItemAddress {

    /**
     * Chosen by the caller, not generated; a second insert with the same id is a primary key
     * conflict.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String description;
    /**
     * Boxed, so latitude and longitude are nullable columns.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Stored as 0 or 1; nothing here keeps only one address selected.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
