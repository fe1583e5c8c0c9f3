/*
 * Describes one membership package. ChooseMerchantDialog shows its name and price in the list and
 * sends its id as merchantId when it creates an order.
 */
package com.telbetro.UserInterfacev1.bean.order;

/** A purchasable membership package: price in yuan, days of paid time (-1 = permanent), the role it grants. */
public class Merchant {
    private int id;
    private String name;
    private String description;
    /**
     * Whole yuan as an int, so a fractional price cannot be held.
     */
    private int price;
    /**
     * -1 stands for permanent, so code that adds days to an expiry date must test for it first.
     */
    private int days;
    private int roleId;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
