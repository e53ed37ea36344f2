/*
 * Plain holder of an account's id and name. The name starts as "", so BankListAdapter shows an
 * empty row rather than null before a name is set.
 */
package com.nornenix.data;

/** One of the agent's registered bank accounts, as listed on the self bank screen. */
public class BankItem {
    private int id;
    private String name = "";

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
