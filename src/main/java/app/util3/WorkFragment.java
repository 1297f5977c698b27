package app.util3;

import androidx.fragment.app.t_2;

/**
 * Declares no members of its own beyond those of t_2.
 */
public class WorkFragment extends t_2 {
}
