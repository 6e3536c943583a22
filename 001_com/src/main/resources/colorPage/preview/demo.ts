/* comment */
// line comment
<keyword>import</keyword> { Logger } <keyword>from</keyword> '<moduleName>./logger</moduleName>';

<keyword>type</keyword> <typeAlias>Id</typeAlias> = <primitiveType>number</primitiveType> | <primitiveType>string</primitiveType>;

<keyword>interface</keyword> <interface>Shape</interface> {
    <objKey>name</objKey>: <primitiveType>string</primitiveType>;
}

<decorator>@sealed</decorator>
<keyword>class</keyword> <class>Box</class><<genericTypeParameter>T</genericTypeParameter>> <keyword>implements</keyword> <interface>Shape</interface> {
    <attribute>name</attribute>: <primitiveType>string</primitiveType> = "box";
    <keyword>private</keyword> <attribute>items</attribute>: <genericTypeParameter>T</genericTypeParameter>[] = [];

    <function>add</function>(<parameter>item</parameter>: <genericTypeParameter>T</genericTypeParameter>): <primitiveType>void</primitiveType> {
        <keyword>this</keyword>.<attribute>items</attribute>.<function>push</function>(<parameter>item</parameter>);
    }
}

<keyword>const</keyword> <variable>box</variable> = <keyword>new</keyword> <newClass>Box</newClass><<primitiveType>number</primitiveType>>();
<keyword>let</keyword> <variable>mask</variable>: <typeAlias>Id</typeAlias> = 0xFF;
<keyword>const</keyword> <variable>re</variable> = /\d+/g;
<keyword>const</keyword> <variable>html</variable> = `<injectedLanguage>width: ${<variable>mask</variable>}px</injectedLanguage>`;
<label>loop</label>:
<keyword>for</keyword> (<keyword>let</keyword> <variable>i</variable> = 0; <variable>i</variable> < 3; <variable>i</variable>++) {
    <keyword>if</keyword> (<variable>i</variable> === 1) <keyword>break</keyword> <label>loop</label>;
    <variable>box</variable>.<function>add</function>(<variable>i</variable>);
}
<keyword>const</keyword> <variable>doubled</variable> = [1, 2].<function>map</function>((<parameter>x</parameter>) => <parameter>x</parameter> * 2);
