package app.dialog;

import androidx.fragment.app.Fragment;

/**
 * Content of the main menu sheet. The sheet's own layout (dialog_drawer_main_menu) holds the menu,
 * and MainActivityV6 binds its buttons when the sheet reports its view.
 */
public class MenuSheetContent extends Fragment {
}
