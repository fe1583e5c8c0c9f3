package com.telbetro.UserInterfacev1.fragment;

import androidx.fragment.app.Fragment;

/** Declared by the work screen (field only, never created there); an empty fragment. */
public class MultAttrChooseFragment extends Fragment {
}
