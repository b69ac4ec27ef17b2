/*
 * Plain holder of four public String fields with an empty constructor.
 */
package com.bravania.music.player;

public class Product {
    public String price;
    public String name;
    public String sku;
    public String description;
    public Product(){

    }
}
