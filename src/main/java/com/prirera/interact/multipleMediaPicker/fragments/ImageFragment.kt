package com.prirera.interact.multipleMediaPicker.fragments

import androidx.fragment.app.Fragment

/**
 * The gallery's images tab.
 */
class ImageFragment : Fragment()
