package com.SydaRia.Chat.view;

/** The menu a SwipeMenuCreator fills for one list item; nothing in the app makes one. */
public class SwipeMenu {
}
