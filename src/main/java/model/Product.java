package model;

/**
 * A product picked through callback.SelectListener.
 */
public class Product {
}
