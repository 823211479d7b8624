/*
 * Holds one listing as a serializable bean: identifiers, category and description text, days to
 * make, stock figures, image lists, a like count, nested specification strings and an optional
 * owning Store. Values are stored and read back through setters and getters without change.
 * getThumbs is the exception, returning a placeholder list when none was set. Being Serializable,
 * an Item can be written out together with its Specifications and Store.
 */
package velterel.com.goldbuzz.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Item implements Serializable {
    /**
     * Separate from shortId; each has its own setter, and neither is derived from the other.
     */
    private String _id;
    private String storeId;
    private String itemCategory;
    private String genderCategory;
    private String name;
    private String shortDescription;
    private int daysToMake;
    private ArrayList<String> images;
    private ArrayList<String> thumbs;
    private String shortId;
    private int availableNumber;
    private boolean availability;
    /**
     * Stays 0 until setLikes is called.
     */
    private int likesCount = 0;
    /**
     * Starts as an empty Specifications, so getSpecifications returns non-null unless
     * setSpecifications was given null.
     */
    private Specifications mSpecifications = new Specifications();
    private Store mStore;



    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getGenderCategory() {
        return genderCategory;
    }

    public void setGenderCategory(String genderCategory) {
        this.genderCategory = genderCategory;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    /**
     * Kept apart from availability; setting one does not change the other.
     */
    public int getAvailableNumber() {
        return this.availableNumber;
    }

    public void setAvailableNumber(int number) {
        this.availableNumber = number;
    }

    /**
     * The primitive field is boxed on return, so this never returns null.
     */
    public Boolean getAvailability() {
        return this.availability;
    }

    /**
     * The argument is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setAvailability(Boolean availability) {
        this.availability = availability;
    }

    public ArrayList<String> getImages() {
        return this.images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    /**
     * With no thumbs set, this returns a fresh one-element list holding an empty string. Callers
     * that read the first thumb therefore get a value instead of null. Adding to that list does
     * not store it on the Item.
     */
    public ArrayList<String> getThumbs() {
        return (this.thumbs != null) ? this.thumbs : new ArrayList<String>() {
            {
                add("");
            }
        };
    }

    public void setThumbs(ArrayList<String> thumbs) {
        this.thumbs = thumbs;
    }

    public int getLikes() {
        return likesCount;
    }

    public int getDaysToMake() {
        return daysToMake;
    }

    public void setDaysToMake(int daysToMake) {
        this.daysToMake = daysToMake;
    }

    public void setLikes(int count) {
        likesCount = count;
    }

    /**
     * An inner, not static, class, so each instance is tied to an enclosing Item and is built as
     * item.new Specifications(). Serializing it also serializes that Item. Every value, price
     * included, is kept as a string.
     */
    public class Specifications implements Serializable {
        private String goldKarat;
        private String weight;
        private String stoneWeight;
        private String stoneClarity;
        private String price;
        private String productType;

        public String getGoldKarat() {
            return goldKarat;
        }

        public void setGoldKarat(String goldKarat) {
            this.goldKarat = goldKarat;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getStoneWeight() {
            return stoneWeight;
        }

        public void setStoneWeight(String stoneWeight) {
            this.stoneWeight = stoneWeight;
        }

        public String getStoneClarity() {
            return stoneClarity;
        }

        public void setStoneClarity(String stoneClarity) {
            this.stoneClarity = stoneClarity;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    public Specifications getSpecifications() {
        return mSpecifications;
    }

    public void setSpecifications(Specifications specifications) {
        mSpecifications = specifications;
    }

    public Store getStore() {
        return mStore;
    }

    /**
     * Keeps the given Store reference itself; no copy is made.
     */
    public void setStore(Store store) {
        this.mStore = store;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public String getShortId() {
        return shortId;
    }
}
