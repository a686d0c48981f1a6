package com.talvetra.camerax.gui.bean

class AlbumViewData
