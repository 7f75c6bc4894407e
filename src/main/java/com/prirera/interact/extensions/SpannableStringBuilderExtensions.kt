package com.prirera.interact.extensions
