package unnamed;

public interface Selectable {
    boolean isSelected();
}
