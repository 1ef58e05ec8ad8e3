package gson.config.bean.local;

/**
 * 一组 tag，按 rotaId 对应
 */
public class AdzTag {
    private int rotaId;

    public int getRotaId() {
        return rotaId;
    }
}
