package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;

/**
 * Editable row of a bank account with its owning buyer. A null account means a new one; a null
 * buyer means the account belongs to no buyer.
 */
public class BuyerAccountDto {
    private Account account;
    private Buyer buyer;
    private String bank;
    private String city;
    private String number;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Buyer getBuyer() {
        return buyer;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
