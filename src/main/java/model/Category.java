package model;

/**
 * The category of a product picked through callback.SelectListener.
 */
public class Category {
}
