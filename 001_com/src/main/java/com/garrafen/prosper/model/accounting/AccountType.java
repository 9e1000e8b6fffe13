/*
 * Lists the kinds of ledger account, each tied to a display label, the side (AccountSide) its
 * balance normally sits on, and a system flag. Several kinds come as a pair, one flagged system
 * and one not, such as CASH and CASH_USER or INCOME and INCOME_USER. The fields are fixed at
 * construction and read through getSide, isSystem and toString.
 */
package com.garrafen.prosper.model.accounting;

public enum AccountType {

    /**
     * The third argument is the system flag: it is true for kinds such as CASH, the per-category
     * inventory, income and cost kinds and the commission payables, and false for general kinds
     * like CASH_USER, EXPENSE and EQUITY.
     */
    CASH("Kas (Sistem)", AccountSide.DEBT, true),
    CASH_USER("Kas", AccountSide.DEBT, false),
    BANK("Bank (Sistem)", AccountSide.DEBT, true),
    BANK_USER("Bank", AccountSide.DEBT, false),
    INVENTORY("Sediaan", AccountSide.DEBT, false),
    INVENTORY_FOOD("Sediaan Food", AccountSide.DEBT, true),
    INVENTORY_BEVERAGE("Sediaan Beverage", AccountSide.DEBT, true),
    INVENTORY_OTHER("Sediaan Other", AccountSide.DEBT, true),
    RECEIVABLE("Piutang (Sistem)", AccountSide.DEBT, true),
    RECEIVABLE_USER("Piutang", AccountSide.DEBT, false),
    FIXED_ASSET("Aktiva Tetap", AccountSide.DEBT, false),
    /**
     * Sits on the credit side although it is listed among the debit-side asset kinds.
     */
    ASSET_DEPRECIATION("Penyusutan Aktiva Tetap", AccountSide.CREDIT, false),
    OTHER_ASSET("Aktiva Lain-Lain", AccountSide.DEBT, false),
    INCOME("Pendapatan (Sistem)", AccountSide.CREDIT, true),
    INCOME_ROOM("Pendapatan Room", AccountSide.CREDIT, true),
    INCOME_COMPANION("Pendapatan LC", AccountSide.CREDIT, true),
    INCOME_FOOD("Pendapatan Food", AccountSide.CREDIT, true),
    INCOME_SERVICE("Pendapatan Service", AccountSide.CREDIT, true),
    INCOME_BEVERAGE("Pendapatan Beverage", AccountSide.CREDIT, true),
    INCOME_OTHER("Pendapatan Other", AccountSide.CREDIT, true),
    INCOME_PROMOTION("Pendapatan Promotion", AccountSide.CREDIT, true),
    INCOME_USER("Pendapatan", AccountSide.CREDIT, false),
    EXPENSE("Beban", AccountSide.DEBT, false),
    EXPENSE_DISCOUNT_AUTOMATIC("Beban Diskon Otomatis", AccountSide.DEBT, true),
    EXPENSE_DISCOUNT_MANUAL("Beban Diskon Manual", AccountSide.DEBT, true),
    EXPENSE_COMPANION_COMMISSION("Beban Komisi Ladies Companion", AccountSide.DEBT, true),
    EXPENSE_PIMP_COMMISSION("Beban Komisi Mami", AccountSide.DEBT, true),
    EXPENSE_FOOD_SALE_DISCOUNT("Beban Diskon Food", AccountSide.DEBT, true),
    EXPENSE_BEVERAGE_SALE_DISCOUNT("Beban Diskon Beverage", AccountSide.DEBT, true),
    EXPENSE_OTHER_SALE_DISCOUNT("Beban Diskon Other", AccountSide.DEBT, true),
    EXPENSE_FOOD_SALE_COST("Beban HPP Food", AccountSide.DEBT, true),
    EXPENSE_BEVERAGE_SALE_COST("Beban HPP Beverage", AccountSide.DEBT, true),
    EXPENSE_OTHER_SALE_COST("Beban HPP Other", AccountSide.DEBT, true),
    PAYABLE_TAX("Hutang Pajak", AccountSide.CREDIT, true),
    SUBSIDY("Subsidi (Sistem)", AccountSide.DEBT, true),
    SUBSIDY_USER("Subsidi", AccountSide.DEBT, false),
    PAYABLE("Hutang", AccountSide.CREDIT, false),
    PAYABLE_COMPANION_COMMISSION("Hutang Komisi LC", AccountSide.CREDIT, true),
    PAYABLE_PIMP_COMMISSION("Hutang Komisi Mami", AccountSide.CREDIT, true),
    EQUITY("Ekuitas", AccountSide.CREDIT, false),
    NET_ASSET("Aktiva Bersih", AccountSide.CREDIT, false);


    private final String desc;
    private final AccountSide side;
    private final boolean system;

    AccountType(String desc, AccountSide side, boolean system) {
        this.desc = desc;
        this.side = side;
        this.system = system;
    }

    /**
     * Returns the label, not the constant name, so valueOf must be given the name (for example
     * "CASH"), never a label such as "Kas (Sistem)".
     */
    @Override
    public String toString() {
        return desc;
    }

    public AccountSide getSide() {
        return side;
    }

    public boolean isSystem() {
        return system;
    }

}
