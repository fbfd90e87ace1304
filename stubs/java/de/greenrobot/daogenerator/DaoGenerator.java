// Plain stand-in for the maker's fork of the greenDAO generator (de.greenrobot.daogenerator), not available
// from any registry. It does not write sources; it lists what the schema holds.
package de.greenrobot.daogenerator;

/** Reports the entities of a schema in place of generating their sources. */
public class DaoGenerator {

    public void generateAll(Schema schema, String outDir) throws Exception {
        for (Entity entity : schema.entities) {
            StringBuilder sb = new StringBuilder(entity.className).append(':');
            for (Property property : entity.properties) {
                sb.append(' ').append(property.name).append('(').append(property.type).append(')');
            }
            System.out.println(sb);
        }
        System.out.println(schema.entities.size() + " entities, schema version " + schema.version + ", not written to " + outDir);
    }
}
