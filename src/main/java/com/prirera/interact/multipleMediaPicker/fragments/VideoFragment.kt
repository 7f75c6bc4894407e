package com.prirera.interact.multipleMediaPicker.fragments

import androidx.fragment.app.Fragment

/**
 * The gallery's videos tab.
 */
class VideoFragment : Fragment()
