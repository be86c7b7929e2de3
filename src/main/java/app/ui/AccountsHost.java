package app.ui;

/**
 * Implemented by the activity that opens the account menu sheet (AccountMenuFragment).
 */
public interface AccountsHost {
}
