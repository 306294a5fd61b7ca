// Stand-in (stubs/): Google's consent SDK (UMP) is not served; an error of the form.
package com.google.android.ump;

public class FormError {
}
