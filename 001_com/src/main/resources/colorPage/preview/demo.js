/* comment */
// line comment
<keyword>import</keyword> router <keyword>from</keyword> '@system.router';

<keyword>class</keyword> <class>Counter</class> {
    <function>constructor</function>(<parameter>start</parameter>) {
        <keyword>this</keyword>.<attribute>count</attribute> = <parameter>start</parameter>;
    }
}

<keyword>export</keyword> <keyword>default</keyword> {
    <objKey>data</objKey>: {
        <objKey>title</objKey>: "Hello",
        <objKey>size</objKey>: 0x1F,
        <objKey>pattern</objKey>: /^[a-z]+$/g
    },
    <function>onInit</function>() {
        <keyword>const</keyword> <variable>counter</variable> = <keyword>new</keyword> <newClass>Counter</newClass>(1);
        <label>outer</label>:
        <keyword>for</keyword> (<keyword>let</keyword> <variable>i</variable> = 0; <variable>i</variable> < 10; <variable>i</variable>++) {
            <keyword>if</keyword> (<variable>i</variable> % 2 === 0) <keyword>continue</keyword> <label>outer</label>;
        }
        <keyword>this</keyword>.<attribute>title</attribute> = [1, 2].<function>map</function>((<parameter>x</parameter>) => <parameter>x</parameter> * 2).<function>join</function>(',');
    }
}
