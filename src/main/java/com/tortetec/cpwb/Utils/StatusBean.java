/*
 * Holds a parcelable tree: a StatusBean wraps one LISTBean, which keeps a list of ItemBean
 * entries, each with a command, a name and a MenuListBean of OptionBean entries. At every level,
 * the parcel constructor must read fields in exactly the order writeToParcel writes them, because
 * a Parcel is a flat stream with no field names. Android rebuilds each level through its public
 * static CREATOR. The constructors are protected, so outside code obtains instances from CREATOR
 * while a parcel is being read.
 */
package com.tortetec.cpwb.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StatusBean  implements Parcelable {

    /**
     * The only child of the root, written and read as a nested Parcelable.
     */
    private LISTBean LIST;

    /**
     * Passing LISTBean's class loader lets the parcel instantiate the nested class. If the writer
     * stored a null here, readParcelable gives back null.
     */
    protected StatusBean(Parcel in) {
        LIST = in.readParcelable(LISTBean.class.getClassLoader());
    }

    /**
     * Parcel looks up a static field with this exact name to rebuild the type. newArray lets it
     * allocate typed arrays of the right length.
     */
    public static final Creator<StatusBean> CREATOR = new Creator<StatusBean>() {
        @Override
        public StatusBean createFromParcel(Parcel in) {
            return new StatusBean(in);
        }

        @Override
        public StatusBean[] newArray(int size) {
            return new StatusBean[size];
        }
    };

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are handed down so the child is written under the same conditions as its
        // parent.
        dest.writeParcelable(LIST, flags);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the object carries no file descriptors.
        return 0;
    }

    /**
     * Wraps the list of items and parcels it as a typed list.
     */
    public static class LISTBean implements Parcelable {
        private List<ItemBean> Item;

        protected LISTBean(Parcel in) {
            // createTypedArrayList is the reading counterpart of writeTypedList and rebuilds each
            // element through ItemBean.CREATOR. A list written as null comes back as null, not as
            // an empty list.
            Item = in.createTypedArrayList(ItemBean.CREATOR);
        }

        public static final Creator<LISTBean> CREATOR = new Creator<LISTBean>() {
            @Override
            public LISTBean createFromParcel(Parcel in) {
                return new LISTBean(in);
            }

            @Override
            public LISTBean[] newArray(int size) {
                return new LISTBean[size];
            }
        };

        public List<ItemBean> getItem() {
            return Item;
        }

        public void setItem(List<ItemBean> Item) {
            this.Item = Item;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each element is written without its class name, so the reader must supply
            // ItemBean.CREATOR, as the constructor does.
            dest.writeTypedList(Item);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One entry with a command string, a display name and an optional menu.
         */
        public static class ItemBean implements Parcelable {

            private String Cmd;
            private MenuListBean MenuList;
            private String Name;

            /**
             * The read order here (Cmd, Name, MenuList) matches writeToParcel. Reordering either
             * side alone would shift every later field read from the stream.
             */
            protected ItemBean(Parcel in) {
                Cmd = in.readString();
                Name = in.readString();
                MenuList = in.readParcelable(MenuListBean.class.getClassLoader());
            }

            public static final Creator<ItemBean> CREATOR = new Creator<ItemBean>() {
                @Override
                public ItemBean createFromParcel(Parcel in) {
                    return new ItemBean(in);
                }

                @Override
                public ItemBean[] newArray(int size) {
                    return new ItemBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(Cmd);
                dest.writeString(Name);
                dest.writeParcelable(MenuList,flags);
            }

            public String getCmd() {
                return Cmd;
            }

            public void setCmd(String Cmd) {
                this.Cmd = Cmd;
            }

            public MenuListBean getMenuList() {
                return MenuList;
            }

            public void setMenuList(MenuListBean MenuList) {
                this.MenuList = MenuList;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Groups the option entries that belong to one item's menu.
             */
            public static class MenuListBean implements Parcelable {
                private List<OptionBean> Option;

                protected MenuListBean(Parcel in) {
                }

                public static final Creator<MenuListBean> CREATOR = new Creator<MenuListBean>() {
                    @Override
                    public MenuListBean createFromParcel(Parcel in) {
                        return new MenuListBean(in);
                    }

                    @Override
                    public MenuListBean[] newArray(int size) {
                        return new MenuListBean[size];
                    }
                };

                public List<OptionBean> getOption() {
                    return Option;
                }

                public void setOption(List<OptionBean> Option) {
                    this.Option = Option;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }

                /**
                 * A single option identified by its Index and Id strings.
                 */
                public static class OptionBean implements Parcelable {

                    private String Index;
                    private String Id;

                    /**
                     * Index is read before Id, the same order writeToParcel uses. Both may be
                     * null, because the Parcel string methods accept null.
                     */
                    protected OptionBean(Parcel in) {
                        Index = in.readString();
                        Id = in.readString();
                    }

                    public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
                        @Override
                        public OptionBean createFromParcel(Parcel in) {
                            return new OptionBean(in);
                        }

                        @Override
                        public OptionBean[] newArray(int size) {
                            return new OptionBean[size];
                        }
                    };

                    public String getIndex() {
                        return Index;
                    }

                    public void setIndex(String Index) {
                        this.Index = Index;
                    }

                    public String getId() {
                        return Id;
                    }

                    public void setId(String Id) {
                        this.Id = Id;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(Index);
                        dest.writeString(Id);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }
                }
            }
        }
    }
}
