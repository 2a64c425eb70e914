/*
 * Gson fills each field from the JSON key in its SerializedName annotation, so category_id lands
 * in id_category.
 */
package it.miterex.zappingradio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

    @SerializedName("name")
    public String name;

    @SerializedName("genre")
    public List<String> genre;

    @SerializedName("category_id")
    public int id_category;

    @SerializedName("category_image")
    public String category_image;

}
